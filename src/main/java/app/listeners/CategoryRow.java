/*
 * Builds the rows of the order screen's category list, either from a ProductCategory or as a
 * synthetic best-seller entry. Each constructor fills the inherited title, tag, image and, for
 * category rows, backgroundColor. The tag carries the category that OrderScreenItemClickListener
 * reads back when the row is tapped.
 */
package app.listeners;

import android.graphics.Bitmap;

import adapter.ListItem;
import app.model.ProductCategory;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.R;

public final class CategoryRow extends ListItem {

    public CategoryRow(String name) {

        this.title = name;
        Bitmap bitmap = FrmAdisyonActivity.encokSatanlarBitmap;
        // The category code "ENCOKSATANLAR" is what the click listener compares against, so it
        // shows top-selling stocks instead of a real category.
        this.tag = new ProductCategory(-1, "ENCOKSATANLAR", name, "", -1, 0, bitmap);
        this.image = bitmap;

    }

    public CategoryRow(ProductCategory stockCategory, int type) {

        super();

        switch (type) {

            // Types 2 and 3 build identical rows, and a category without an image falls back to
            // the shared table-available bitmap.
            case 2:

                this.title = stockCategory.name;
                this.tag = stockCategory;

                if (stockCategory.image != null) {
                    this.image = stockCategory.image;
                } else {
                    this.image = FrmAdisyonActivity.masaMusaitBitmap;
                }
                this.backgroundColor = stockCategory.backgroundColor;

                break;
            case 3:

                this.title = stockCategory.name;
                this.tag = stockCategory;

                if (stockCategory.image != null) {
                    this.image = stockCategory.image;
                } else {
                    this.image = FrmAdisyonActivity.masaMusaitBitmap;
                }
                this.backgroundColor = stockCategory.backgroundColor;

                break;
            // Any other type makes a back row with the back caption and bitmap. The tag still
            // holds the given category, so a tap navigates by that category's code, and a null
            // category reloads the root.
            default:

                this.title = FrmAdisyonActivity.activeInstance.getString(R.string.btnGeri);
                this.tag = stockCategory;
                this.image = FrmAdisyonActivity.backBitmap;

                break;
        }

    }

}
