/*
 * Holds a static Shopper and a public static token shared across the app. SetShopper and the
 * one-argument constructor replace the stored shopper, while GetLoggedShopper asks UserCRUD on
 * every call.
 */
package com.cyrarix.awfar;

import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.Shopper;

public class Prefrences {

    private static Shopper shopper;
    public static String token ;



    public Prefrences(Shopper shopper) {
        Prefrences.shopper = shopper;
    }

    public Prefrences() {

    }

    public static void SetShopper (Shopper loggedShopper)
    {
        shopper = loggedShopper;
    }



    public static Shopper GetLoggedShopper(  ){

       return UserCRUD.GetCurrentLoggedUser() ;

    }

    private void IntializeShopper()
    {
        if (shopper == null)
        {
            shopper = UserCRUD.GetCurrentLoggedUser();
        }

    }


}
