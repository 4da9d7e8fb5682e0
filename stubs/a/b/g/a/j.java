package a.b.g.a;

/**
 * Stand-in for the support library's FragmentManager type (shrunk name a.b.g.a.j); k is the one
 * that works.
 */
public abstract class j {
}
