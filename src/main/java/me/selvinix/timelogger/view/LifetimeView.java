/*
 * Declares an empty class with no fields or methods.
 */
package me.selvinix.timelogger.view;

public class LifetimeView {
}
