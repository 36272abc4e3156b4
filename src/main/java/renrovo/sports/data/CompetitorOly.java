/*
 * Wraps an array of CompetitorOlyItem and reads one item's title or images by index, returning
 * null past the end.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.Arrays;

public class CompetitorOly implements Serializable {

    private static final long serialVersionUID = 3670915362934171727L;

    private CompetitorOlyItem[] competitorOlyItems = null;
    public CompetitorOly(CompetitorOlyItem[] competitors) {
        competitorOlyItems = competitors;
    }

    /**
     * True only when the index is in range and that item's Title is not null.
     */
    public boolean getExists(int number_of_image){
        String title = getTitle(number_of_image);
        if (title!=null){
            return true;
        }
        return false;
    }

    public Image[] getImages(int number_of_image){
        // Only the upper bound is checked, so the index must be non-negative; with two items,
        // index 2 returns null.
        if (competitorOlyItems.length>number_of_image){
            return competitorOlyItems[number_of_image].getImages();
        }
        return null;
    }

    public String getTitle(int number_of_image){
        if (competitorOlyItems.length>number_of_image){
            return competitorOlyItems[number_of_image].getTitle();
        }
        return null;
    }

    @Override
    public String toString() {
        return "CompetitorOly(" +
                "competitorOlyItems=" +
                Arrays.deepToString(competitorOlyItems) +
                ")";
    }
}
