/*
 * Upper-cases the given text using the default locale; a null text throws NullPointerException.
 */
package com.drarenor.app.developer.jar;

public class UpperServiceImpl implements UpperService {
    @Override
    public String upper(String text) {
        return text.toUpperCase();
    }
}
