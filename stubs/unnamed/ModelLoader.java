// Stand-in for the image loader's model loader: turns a model A into data B (a marker here).
package unnamed;

public interface ModelLoader<A, B> {
}
