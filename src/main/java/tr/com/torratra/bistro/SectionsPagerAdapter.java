/*
 * Supplies the pages of the activity's pager. getItem builds a new fragment for a page index and
 * attaches that index and a fixed title as arguments. getCount reports the page total, and
 * getSectionTitle returns upper-cased labels from string resources, using the activity as Context.
 */
package tr.com.torratra.bistro;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Locale;

import androidx.legacy.app.FragmentPagerAdapter;

/**
 * Pager adapter that returns the fragment for each of the activity's sections.
 */
public final class SectionsPagerAdapter extends FragmentPagerAdapter
{
    public final FrmAdisyonActivity activity;

    public SectionsPagerAdapter(FrmAdisyonActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each section fragment gets its index and title as arguments.
        Fragment fragment;
        Bundle args;
        switch (position) {
            case 0:
                new FrmAdisyonActivity.OrderInfoFragment();
                fragment = new FrmAdisyonActivity.OrderInfoFragment();
                args = new Bundle();
                // The keys someInt and someTitle carry the page index and the fixed title, so the
                // fragment for page 1 receives someInt 1 and someTitle Sepet.
                args.putInt("someInt", 0);
                args.putString("someTitle", "Masa Bilgileri");
                fragment.setArguments(args);
                return fragment;
            case 1:
                new FrmAdisyonActivity.BasketFragment();
                fragment = new FrmAdisyonActivity.BasketFragment();
                args = new Bundle();
                args.putInt("someInt", 1);
                args.putString("someTitle", "Sepet");
                fragment.setArguments(args);
                return fragment;
            case 2:
                new FrmAdisyonActivity.PlaceholderFragment();
                fragment = new FrmAdisyonActivity.PlaceholderFragment();
                args = new Bundle();
                args.putInt("someInt", 2);
                args.putString("someTitle", "Mesaj");
                fragment.setArguments(args);
                return fragment;
        }
        // Indices without a case get an empty plain Fragment rather than null.
        return new Fragment();
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    public String getSectionTitle(int position)
    {
        // Titles are upper-cased with the device locale, so under a Turkish locale an "i" in a
        // title becomes dotted "İ". Positions other than 0 and 1 return null.
        Locale l = Locale.getDefault();
        // The activity field serves as the Context for the string resource lookup.
        Context context = activity;
        switch (position) {
            case 0:
                return context.getString(R.string.title_section1).toUpperCase(l);
            case 1:
                return context.getString(R.string.title_section2).toUpperCase(l);
        }
        return null;
    }
}
