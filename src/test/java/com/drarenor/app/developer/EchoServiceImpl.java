/*
 * Answers any text with "echo " followed by that text; a null text gives "echo null".
 */
package com.drarenor.app.developer;

public class EchoServiceImpl implements EchoService {
    @Override
    public String echo(String text) {
        return "echo " + text;
    }
}
