// Stands in for the ad SDK's web context that its chrome clients are made with.
package unnamed;

public interface WebContext {
}
