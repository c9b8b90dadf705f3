/*
 * Empty abstract base type declaring no fields or methods.
 */
package app.tts.model2;

public abstract class ModelBase {
}
