/*
 * Checks that UserCRUD starts with no logged shopper and an empty id, that an inserted shopper
 * becomes the logged one once the insert lands, and that the returned object is a copy whose
 * changes do not reach storage.
 */
package com.cyrarix.awfar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.model.Shopper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCRUDTest {

    @Test
    public void insertedShopperIsTheLoggedUserAsADetachedCopy() {
        assertNull(UserCRUD.GetCurrentLoggedUser());
        assertEquals("", UserCRUD.getCurrentUserID());

        UserCRUD.InsertUser(Fixtures.shopper("42", 5, "store_a"));
        // The insert finishes on another thread, so the test polls instead of reading at once.
        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser() != null);

        Shopper stored = UserCRUD.GetCurrentLoggedUser();
        assertEquals("42", UserCRUD.getCurrentUserID());
        assertEquals("store_a", stored.getStore_queue().get(0));
        // Editing the returned copy must leave the stored name as "Shopper 42".
        stored.setName("changed outside Realm");
        assertNotNull(UserCRUD.GetCurrentLoggedUser().getName());
        assertEquals("Shopper 42", UserCRUD.GetCurrentLoggedUser().getName());
    }
}
