package dorlanex.com.bestcases;

/**
 * These five arrays are parallel: index i in every array refers to the same case.
 */
public class LIST_OF_CASES {
    //=================================================================
    //=================================================================
    //=== Those are lists of names of all cases and keys in the game ==
    //=================================================================
    //=================================================================

    //This is list of all cases ids
    public static String[] cases = {"orujeiniy_case", // CS:GO Weapon Case
            "orujeiniy2_case", // CS:GO Weapon Case 2
            "orujeiniy3_case", // CS:GO Weapon Case 3
            "bravo_case", // Operation Bravo Case
            "winter_case", // Winter Offensive Weapon Case
            "fenix_case", // Operation Phoenix Weapon Case
            "esports2013_case", // eSports 2013 Case
            "esportsw2013_case", // eSports 2013 Winter Case
            "esports2014_case", // eSports 2014 Summer Case
            "proriv_case", // Operation Breakout Weapon Case
            "ohotnichiy_case", // Huntsman Weapon Case
            "avangard_case", // Operation Vanguard Weapon Case
            "chroma_case", // Chroma Case
            "chroma_2_case", // Chroma 2 Case
            "falchion_case", // Falchion Case
            "shadow_case", // Shadow Case
            "revolver_case", // Revolver Case
            "wildfire_case", // Operation Wildfire Case
            "chroma_3_case", // Chroma 3 Case
            "gamma_case", // Gamma Case
            "gamma_2_case", // Gamma 2 Case
            "glove_case", // Glove Case
            "spectrum_case"}; // Spectrum Case

    //This is list of all cases names in RU
    public static String[] ru_cases_name = {"Оружейный кейс CS:GO", "Оружейный кейс CS:GO, тираж #2",
            "Оружейный кейс CS:GO, тираж #3", "Кейс операции \"Браво\"", "Оружейный кейс \"Winter Offensive\"",
            "Оружейный кейс операции \"Феникс\"", "Кейс eSports 2013", "Зимний кейс eSports 2013",
            "Летний кейс eSports 2014", "Оружейный кейс операции \"Прорыв\"", "Охотничий оружейный кейс",
            "Оружейный кейс операции \"Авангард\"", "Хромированный оружейный кейс", "Хромированный кейс #2",
            "Кейс \"Фальшион\"", "Тёмный кейс", "Револьверный кейс", "Кейс операции \"Дикое пламя\"",
            "Хромированный кейс #3", "Гамма-кейс", "Гамма-кейс #2", "Перчаточный кейс", "Spectrum Case"};

    //This is list of all cases names in ENG
    public static String[] en_cases_name = {"CS:GO Weapon Case", "CS:GO Weapon Case 2", "CS:GO Weapon Case 3",
            "Operation Bravo Case", "Winter Offensive Weapon Case", "Operation Phoenix Weapon Case",
            "eSports 2013 Case", "eSports 2013 Winter Case", "eSports 2014 Summer Case",
            "Operation Breakout Weapon Case", "Huntsman Weapon Case", "Operation Vanguard Weapon Case",
            "Chroma Case", "Chroma 2 Case", "Falchion Case", "Shadow Case", "Revolver Case",
            "Operation Wildfire Case", "Chroma 3 Case", "Gamma Case", "Gamma 2 Case", "Glove Case",
            "Spectrum Case"};

    //This is list of all keys names in RU
    public static String[] ru_keys_name = {"Ключ от оружейного кейса", "Ключ от оружейного кейса #2",
            "Ключ от оружейного кейса #3", "Ключ от кейса операции \"Браво\"",
            "Ключ от кейса \"Winter Offensive\"", "Ключ от кейса операции \"Феникс\"",
            "Ключ от кейса eSports 2013", "Ключ от зимнего кейса eSports 2013",
            "Ключ от летнего кейса eSports 2014", "Ключ от кейса операции \"Прорыв\"",
            "Ключ от Охотничьего кейса", "Ключ от кейса операции \"Авангард\"",
            "Ключ от хромированного кейса", "Ключ от хромированного кейса #2",
            "Ключ от кейса \"Фальшион\"", "Ключ от тёмного кейса", "Ключ от револьверного кейса",
            "Ключ от кейса операции \"Дикое пламя\"", "Ключ от хромированного кейса #3",
            "Ключ от гамма-кейса", "Ключ от гамма-кейса #2", "Ключ от перчаточного кейса",
            "Ключ от кейса \"Спектр\""};

    //This is list of all keys names in ENG
    public static String[] en_keys_name = {"CS:GO Weapon Case Key", "CS:GO Weapon Case 2 Key", "CS:GO Weapon Case 3 Key",
            "Operation Bravo Case Key", "Winter Offensive Weapon Case Key", "Operation Phoenix Weapon Case Key",
            "eSports 2013 Case Key", "eSports 2013 Winter Case Key", "eSports 2014 Summer Case Key",
            "Operation Breakout Weapon Case Key", "Huntsman Weapon Case Key", "Operation Vanguard Weapon Case Key",
            "Chroma Case Key", "Chroma 2 Case Key", "Falchion Case Key", "Shadow Case Key", "Revolver Case Key",
            "Operation Wildfire Case Key", "Chroma 3 Case Key", "Gamma Case Key", "Gamma 2 Case Key", "Glove Case Key",
            "Spectrum Case Key"};
}
