package unnamed;

import io.reactivex.Observer;

/**
 * The observer the screens subscribe with; each screen writes all four callbacks.
 */
public abstract class ResultObserver<T> implements Observer<T> {
}
