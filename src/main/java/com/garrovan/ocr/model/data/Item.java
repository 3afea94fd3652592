package com.garrovan.ocr.model.data;

/**
 * One entry found in the recognised text. The type is also the index of its name in
 * R.array.categories; 5 marks the "nothing found" placeholder row.
 */
public class Item {

    public static final int CONTACT_NUMBER = 1;
    public static final int EMAIL = 2;
    public static final int WEB_LINK = 3;

    private final int index;
    private final String value;
    private final int type;

    public Item(int index, String value, int type) {
        this.index = index;
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
