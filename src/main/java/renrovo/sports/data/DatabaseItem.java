/*
 * Storage record that pairs an Item with a row id, the item's ID, an insertion time and a behavior
 * string. It turns the item into JSON with a supplied Gson and rebuilds it the same way. It also
 * formats the insertion time with a supplied DateTimeSerializer.
 */
package renrovo.sports.data;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.tdmf.Item;
import com.google.gson.Gson;

import org.joda.time.DateTime;

public class DatabaseItem {

    /**
     * Stays 0 until setId assigns the stored row's id.
     */
    public long Id = 0L;

    public String ItemId = "";

    public DateTime Dateinserted;

    public String TopBehavior = "";

    public Item OriginalItem;

    public DatabaseItem() {
        // Starts as Item.empty so getOriginalItem does not return null; Dateinserted stays null
        // here.
        OriginalItem = Item.empty;
    }

    public DatabaseItem(Item item, String topBehavior) {
        OriginalItem = Item.empty;
        ItemId = item.ID;
        // Insertion time is the moment of construction, in Joda's default time zone.
        Dateinserted = new DateTime();
        TopBehavior = topBehavior;
        OriginalItem = item;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public DateTime getDateinserted() {
        return Dateinserted;
    }

    public void setDateinserted(DateTime dateinserted) {
        Dateinserted = dateinserted;
    }

    public String getTopBehavior() {
        return TopBehavior;
    }

    public void setTopBehavior(String topBehavior) {
        TopBehavior = topBehavior;
    }

    public Item getOriginalItem() {
        return OriginalItem;
    }

    public void setOriginalItem(Item originalItem) {
        this.OriginalItem = originalItem;
    }

    public String getSerializedItem(Gson gson) {
        return gson.toJson(OriginalItem);
    }

    /**
     * On any parse failure the item becomes Item.empty, so the previous item is not kept.
     */
    public void setItemFromSerializedItem(Gson gson,String serializedItem) {
        try {
            OriginalItem = gson
                    .fromJson(serializedItem, Item.class);
        } catch (Exception exc) {
            OriginalItem = Item.empty;
        }
    }

    public String getSerializedDateInserted(DateTimeSerializer dateSerializer) {
        // Type and context are passed as null, so the serializer must work without them.
        return dateSerializer.serialize(Dateinserted,null,null).toString();
    }
}
