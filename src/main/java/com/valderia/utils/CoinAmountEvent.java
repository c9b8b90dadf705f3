/*
 * An immutable event that carries one coin balance to the subscribers of EventDispatcher.
 */
package com.valderia.utils;

/**
 * Posted on {@link EventDispatcher} with the user's coin balance each time it is read.
 */
public class CoinAmountEvent {

    private final int amount;

    public CoinAmountEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
