/*
 * Jackson target for starting a casino game: cost binds directly, and the result object is built
 * as the nested Result, whose coil fields come from the keys coil_one, coil_two and coil_three.
 * Unknown keys are skipped at both levels, because each class carries its own ignoreUnknown
 * annotation.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to starting a casino game: the cost of the game and the result (the stop position of each
 * of the three coils).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CasinoPostStartPlayResponse extends ResponseBase {
    private int cost;
    private Result result;

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static, so Jackson can create it without an enclosing response; getResult is null when the
     * key is absent, so check it before reading the coils.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        /**
         * A missing coil key leaves 0.
         */
        private int coil_one;
        private int coil_two;
        private int coil_three;

        public int getCoil_one() {
            return coil_one;
        }

        public void setCoil_one(int coil_one) {
            this.coil_one = coil_one;
        }

        public int getCoil_two() {
            return coil_two;
        }

        public void setCoil_two(int coil_two) {
            this.coil_two = coil_two;
        }

        public int getCoil_three() {
            return coil_three;
        }

        public void setCoil_three(int coil_three) {
            this.coil_three = coil_three;
        }
    }
}
