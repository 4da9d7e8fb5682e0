/*
 * Extends Future with no added members, so it offers only Future's operations.
 */
package app.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
}
