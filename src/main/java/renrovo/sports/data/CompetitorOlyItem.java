/*
 * Serializable record of an ID, a title and image variants, with a lookup of one image by name and
 * size.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.Arrays;

public class CompetitorOlyItem implements Serializable {

    private static final long serialVersionUID = 3670915362934171727L;

    /**
     * Shared placeholder whose fields are empty strings and a zero-length image array.
     */
    public static final CompetitorOlyItem empty = new CompetitorOlyItem();

    public CompetitorOlyItem()
    {
        ID = "";
        Title = "";
        Images = new Image[0];
    }

    public String ID;
    public String Title;
    public Image[] Images;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public Image[] getImages() {
        return Images;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setImages(Image[] images) {
        this.Images = images;
    }

    @Override
    public String toString() {
        return "CompetitorOlyItem(" +
                "ID=" + getID() +
                ", Title=" + getTitle() +
                ", Images=" + Arrays.deepToString(getImages()) +
                ")";
    }

    public Image imageFor(String quality,String Size) {

        // Exact, case-sensitive match on Name and Size; the first hit wins, otherwise Image.empty
        // is returned.
        for(Image i : Images) {
            if (i.Name.equals(quality) && i.Size.equals(Size)) {
                return i;
            }
        }
        return Image.empty;
    }
}
