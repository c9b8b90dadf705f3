package com.garlaren.dsp.internal.bidding;

/**
 * An ad that carries the price the server bid for it.
 */
public interface BiddableAd {
    int getPrice();
}
