/*
 * Holds two items shown as one pair, with a settings manager for clicks. A slot counts as visible
 * and clickable exactly when its item is non-null. Clicks pass the stored item to the settings
 * manager's item executor.
 */
package renrovo.sports.data;

import renrovo.sports.settings.SettingsManager;

public class ExtendedItemPair {

    ExtendedItem mItemOne;
    ExtendedItem mItemTwo;
    SettingsManager mSettingsManager;

    public ExtendedItem getItemOne() {
        return mItemOne;
    }

    public void setItemOne(ExtendedItem mItemOne) {
        this.mItemOne = mItemOne;
    }

    public ExtendedItem getItemTwo() {
        return mItemTwo;
    }

    public void setItemTwo(ExtendedItem mItemTwo) {
        this.mItemTwo = mItemTwo;
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public void setSettingsManager(SettingsManager mSettingsManager) {
        this.mSettingsManager = mSettingsManager;
    }

    /**
     * Same non-null rule as getItemOneIsVisible; the two always agree.
     */
    public boolean canClickItemOne()
    {
        if(mItemOne != null) return true;
        return false;
    }

    public boolean canClickItemTwo()
    {
        if(mItemTwo != null) return true;
        return false;
    }

    public void doClickItemOne(ExtendedItem item)
    {
        // setSettingsManager must have been called first; the stored mItemOne is what gets
        // executed.
        mSettingsManager.getItemExecutor().executeClick(mItemOne);
    }

    public void doClickItemTwo(ExtendedItem item)
    {
        // Executes the stored mItemTwo through the same executor.
        mSettingsManager.getItemExecutor().executeClick(mItemTwo);
    }

    public boolean getItemOneIsVisible()
    {
        if(mItemOne != null) return true;
        return false;
    }

    public boolean getItemTwoIsVisible()
    {
        if(mItemTwo != null) return true;
        return false;
    }



}
