/*
 * Checked exception that declares nothing beyond what Exception already provides.
 */
package app.reader.control;

public class ActionFailedException extends Exception {
}
