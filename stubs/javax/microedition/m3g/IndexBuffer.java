/*
 * Stand-in for JSR 184 (javax.microedition.m3g.IndexBuffer), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

public abstract class IndexBuffer {
}
