/*
 * Empty marker interface that bounds the tag type of RequestHolder.
 */
package app.net.base;

public interface Tagged {
}
