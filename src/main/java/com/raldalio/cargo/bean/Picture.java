/*
 * Holds one picture's id, owner id, URL, state and type as a serializable bean whose values are
 * set and read only through its accessors.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;

public class Picture implements Serializable{
    /**
     * Fixed at 1, so serialized pictures stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default: ids, state and type are 0 and the URL is null.
     */
    public Picture() {
        super();
    }

    public Picture(int pictureId,String pictureUrl,String pictureType,int ownerId) {
     
    }
    
    /**
     * These fields are declared after the constructors but are still initialised before any
     * constructor body runs.
     */
    private int pictureId;
    private int ownerId;
    private String pictureUrl;
    private int pictureState;
    /**
     * The type is an int here, so getPictureType and setPictureType deal only in int values.
     */
    private int pictureType;
    
    
    /**
     * @return pictureId
     */
    public int getPictureId() {
        return pictureId;
    }
    /**
     * @param pictureId 要设置的 pictureId
     */
    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }
    /**
     * @return ownerId
     */
    public int getOwnerId() {
        return ownerId;
    }
    /**
     * @param ownerId 要设置的 ownerId
     */
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }
    /**
     * @return pictureUrl
     */
    public String getPictureUrl() {
        return pictureUrl;
    }
    /**
     * @param pictureUrl 要设置的 pictureUrl
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
    /**
     * @return pictureState
     */
    public int getPictureState() {
        return pictureState;
    }
    /**
     * @param pictureState 要设置的 pictureState
     */
    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }
	/**
	 * @return pictureType
	 */
	public int getPictureType() {
		return pictureType;
	}
	/**
	 * @param pictureType 要设置的 pictureType
	 */
	public void setPictureType(int pictureType) {
		this.pictureType = pictureType;
	}
    
    
}
