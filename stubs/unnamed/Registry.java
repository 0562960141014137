// Stand-in for the image loader's registry: transcoders and source encoders are looked up by the
// classes they were registered for; null when none was.
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry {
    private final Map<List<Class<?>>, ResourceTranscoder<?, ?>> transcoders = new HashMap<>();
    private final Map<List<Class<?>>, SourceEncoder> sourceEncoders = new HashMap<>();

    public <Z, R> void registerTranscoder(Class<Z> decodedClass, Class<R> transcodedClass,
                                          ResourceTranscoder<Z, R> transcoder) {
        transcoders.put(List.of(decodedClass, transcodedClass), transcoder);
    }

    @SuppressWarnings("unchecked")
    public <Z, R> ResourceTranscoder<Z, R> buildTranscoder(Class<Z> decodedClass, Class<R> transcodedClass) {
        return (ResourceTranscoder<Z, R>) transcoders.get(List.of(decodedClass, transcodedClass));
    }

    public void registerSourceEncoder(Class<?> dataClass, Class<?> decodedClass, SourceEncoder encoder) {
        sourceEncoders.put(List.of(dataClass, decodedClass), encoder);
    }

    public SourceEncoder buildSourceEncoder(Class<?> dataClass, Class<?> decodedClass) {
        return sourceEncoders.get(List.of(dataClass, decodedClass));
    }
}
