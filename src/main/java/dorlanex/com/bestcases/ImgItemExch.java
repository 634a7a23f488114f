package dorlanex.com.bestcases;

//Class which saves all information about item, which user can sell or buy
public class ImgItemExch {
    /**
     * This class keeps only the path and no Bitmap, so an instance never carries a decoded image
     * the way ImgItem does. The field is package-private, so it can be changed without the setter.
     */
    String img_path;//image path
    private String title;//weapon title
    private String case_name;//case name which weapon from
    private int case_cost;//case cost
    private int count_weapons;//count of weapons
    private int weapon_lvl;//level of weapon
    private String lng;//language of user
    private String nick;//nick
    private String id;//id of item
    /**
     * As in ImgItem, these flags are separate booleans, and nothing here stops several of them
     * from being true, or none.
     */
    private boolean isCase;//boolean, true if it's a case
    private boolean isKeys;//boolean, true if it's a keys
    private boolean isWeapon;//boolean, true if it's a weapon
    private boolean isStatTrak;//boolean, true if it's a StatTrak Weapon
    /**
     * The price is a String while case_cost is an int. Code that compares or adds prices has to
     * parse it, and nothing here checks that it holds a number.
     */
    private String price;//item price
    /**
     * Kept apart from nick, so the two may hold different values. Nothing in this class compares
     * them.
     */
    private String current_nick;//current nick
    /**
     * This field is package-private like img_path, so code in this package can set it without
     * setRang.
     */
    int rang;//Rang of user

    //Just a constructor with all info about item
    public ImgItemExch(String img_path,String title, String case_name, int case_cost, int count_weapons, int weapon_lvl,
                   String lng, String nick, String id, boolean isCase, boolean isKeys, boolean isWeapon, boolean isStatTrak, String price, String current_nick, int rang) {
        // The arguments follow ImgItem's order minus the Bitmap, with price, current_nick and rang
        // appended. Adjacent ints, booleans and Strings can be swapped without a compile error.
        this.img_path = img_path;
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
        this.price = price;
        this.current_nick = current_nick;
        this.rang = rang;
    }

    public String getimg_path() {
        return this.img_path;
    }

    public void setimg_path(String i) {
        this.img_path = i;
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

    public String getID() {
        return this.id;
    }

    public void setID(String i) {
        this.id = i;
    }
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
    public String getPrice() {
        return this.price;
    }

    public void setPrice(String i) {
        this.price = i;
    }
    public String getCurrentNick() {
        return this.current_nick;
    }

    public void setCurrentNick(String i) {
        this.current_nick = i;
    }
    public int getRang() {
        return this.rang;
    }

    public void setRang(int i) {
        this.rang = i;
    }
}
