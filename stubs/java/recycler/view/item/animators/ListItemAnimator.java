// Stand-in for the list item animator library (recycler.view.item.animators.ListItemAnimator):
// the Support Library's DefaultItemAnimator under that name.
package recycler.view.item.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class ListItemAnimator extends DefaultItemAnimator {
}
