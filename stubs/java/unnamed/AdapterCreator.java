// Stand-in for an ad service type (not rebuilt here) that the code only passes along.
package unnamed;

public class AdapterCreator {
}
