package a.b.g.a;

/**
 * Stand-in for the support library's FragmentTransaction type (shrunk name a.b.g.a.r); b_2 is the
 * one that works.
 */
public abstract class r {
}
