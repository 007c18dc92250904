package com.aldatix.managers;

/**
 * Listener for basket events.
 */
public interface BasketListener {

    /**
     * Called with a {@link BasketManager.BasketError} value.
     *
     * @param error the reported {@link BasketManager.BasketError} value.
     */
    void onBasketChanged(BasketManager.BasketError error);

    /**
     * Called with a basket error message.
     *
     * @param message the error message.
     */
    void onBasketError(String message);
}
