/*
 * Pairs one ClothType with a list of ClothTypes, storing both by reference exactly as they are
 * passed in; the no-argument constructor leaves both null.
 */
package com.raldalio.cargo.bean;

import java.util.List;

public class Type {
    private ClothType oneType ;
    private List<ClothType> twoType;

    public Type() {
        super();
    }

    /**
     * Assigns both values through the setters, so the constructor and the setters store values the
     * same way.
     */
    public Type(ClothType clothType, List<ClothType> twoType) {
        super();
        this.setOneType(clothType);
        this.setTwoType(twoType);
    }
    /**
     * @return oneType
     */
    public ClothType getOneType() {
        return oneType;
    }
    /**
     * @param oneType 要设置的 oneType
     */
    public void setOneType(ClothType oneType) {
        this.oneType = oneType;
    }
    /**
     * @return twoType
     */
    public List<ClothType> getTwoType() {
        return twoType;
    }
    /**
     * @param twoType 要设置的 twoType
     */
    public void setTwoType(List<ClothType> twoType) {
        // The list is not copied, so later changes the caller makes to it are seen through
        // getTwoType.
        this.twoType = twoType;
    }
}
