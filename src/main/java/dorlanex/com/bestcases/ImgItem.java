/*
 * Holds the data for one item: an image path and its decoded Bitmap, display text, case numbers,
 * the owner's language, nick and id, and four type flags. The constructor fills every field in one
 * call. Each getter or setter then reads or replaces one field, with no checks, so nulls, negative
 * numbers and any mix of flags are stored exactly as given.
 */
package dorlanex.com.bestcases;

import android.graphics.Bitmap;

public class ImgItem {
    /**
     * Unlike the other fields, this one is package-private, so code in the same package can change
     * it without calling setimg_path.
     */
    String img_path;//image path
    private Bitmap image;//image in bitmap
    private String title;//weapon title
    private String case_name;//case name which weapon from
    private int case_cost;//case cost
    private int count_weapons;//count of weapons
    private int weapon_lvl;//level of weapon
    private String lng;//language of user
    private String nick;//nick
    private String id;//id of item
    /**
     * The four flags are separate booleans; nothing here keeps only one of them true.
     */
    private boolean isCase;//boolean, true if it's a case
    private boolean isKeys;//boolean, true if it's a keys
    private boolean isWeapon;//boolean, true if it's a weapon
    private boolean isStatTrak;//boolean, true if it's a StatTrak Weapon

    //Just a constructor with all info about item
    public ImgItem(String img_path, Bitmap image, String title, String case_name, int case_cost, int count_weapons, int weapon_lvl,
                   String lng, String nick, String id, boolean isCase, boolean isKeys, boolean isWeapon, boolean isStatTrak) {
        // Parameters are stored in their declared order; the Bitmap is kept by reference, not
        // copied.
        this.img_path = img_path;
        this.image = image;
        this.title = title;
        this.case_name = case_name;
        this.case_cost = case_cost;
        this.count_weapons = count_weapons;
        this.weapon_lvl = weapon_lvl;
        this.lng = lng;
        this.nick = nick;
        this.id = id;
        this.isCase = isCase;
        this.isKeys = isKeys;
        this.isWeapon = isWeapon;
        this.isStatTrak = isStatTrak;
    }

    public String getimg_path() {
        return this.img_path;
    }

    public void setimg_path(String i) {
        this.img_path = i;
    }

    /**
     * Returns the stored Bitmap object itself, so any change made through it is also seen by this
     * item.
     */
    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getCase_name() {
        return this.case_name;
    }

    public void setCase_name(String case_name) {
        this.case_name = case_name;
    }
    /**
     * Plain int with no range check; zero or negative values are kept as given.
     */
    public int getCase_cost() {
        return this.case_cost;
    }

    public void setCase_cost(int i) {
        this.case_cost = i;
    }
    public int getCount_weapons() {
        return this.count_weapons;
    }

    public void setCount_weapons(int i) {
        this.count_weapons = i;
    }


    public int getWeapon_lvl() {
        return this.weapon_lvl;
    }

    public void setWeapon_lvl(int i) {
        this.weapon_lvl = i;
    }
    public String getlng() {
        return this.lng;
    }

    public void setlng(String lng) {
        this.lng = lng;
    }
    public String getnick() {
        return this.nick;
    }

    public void setnick(String i) {
        this.nick = i;
    }

    /**
     * Accessor names mix styles (getID, getnick, getlng), so callers must match each exact
     * spelling.
     */
    public String getID() {
        return this.id;
    }

    public void setID(String i) {
        this.id = i;
    }
    /**
     * Boolean getters use a getIs prefix rather than the usual is prefix.
     */
    public boolean getIsCase() {
        return this.isCase;
    }

    public void setIsCase(boolean i) {
        this.isCase = i;
    }
    public boolean getIsKeys() {
        return this.isKeys;
    }

    public void setIsKeys(boolean i) {
        this.isKeys = i;
    }
    public boolean getIsWeapon() {
        return this.isWeapon;
    }

    public void setIsWeapon(boolean i) {
        this.isWeapon = i;
    }
    public boolean getIsStatTrak() {
        return this.isStatTrak;
    }

    public void setIsStatTrak(boolean i) {
        this.isStatTrak = i;
    }
}
