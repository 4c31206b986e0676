/*
 * Writes a message as one line to standard output.
 */
package com.mitarex;

public class Logger {
    static void print(String msg) {
        System.out.println(msg);
    }
}
