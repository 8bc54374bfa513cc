/*
 * Body of DataServiceClient.setProperty, pairing a property key with an integer value; both are
 * set once, in the constructor.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * One profile property to set: its key and value.
 */
public class SetPropertyRequestDto {
    private String key;
    private int value;

    public SetPropertyRequestDto(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
