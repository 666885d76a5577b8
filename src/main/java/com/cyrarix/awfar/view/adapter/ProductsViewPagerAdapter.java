/*
 * Pages through a Realm list of products, building one productFragment for the product at the
 * position the pager asks for. FragmentPagerAdapter keeps created fragments in the
 * FragmentManager, so getItem runs only for pages not yet created.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.view.ui.productFragment;

import io.realm.RealmList;

public class ProductsViewPagerAdapter extends FragmentPagerAdapter {
    RealmList<Product> products;
    private Context context;

    public ProductsViewPagerAdapter(FragmentManager fm, RealmList<Product> products, Context c) {
        super(fm);
        this.products = products;

        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        return new productFragment(products.get(position));
    }

    @Override
    public int getCount() {
        return products.size();
    }


}
