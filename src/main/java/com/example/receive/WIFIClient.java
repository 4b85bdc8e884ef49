/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.receive;

public class WIFIClient{
}
