/*
 * Carries one credit count as a request body; field visibility ANY lets Jackson serialize the
 * private field directly, without depending on the getter.
 */
package com.example.myapp.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Credits to assign; sent as the request body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AssignCreditsRequestDto {
    private final int credits;

    public AssignCreditsRequestDto(int credits) {
        this.credits = credits;
    }

    public int getCredits() {
        return credits;
    }
}
