// Stand-in for the image loader's tracker of requests (a marker here).
package unnamed;

public class RequestTracker {
}
