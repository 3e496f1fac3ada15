// Stand-in for LambDynamicLights's DynamicLightHandler: the light an entity of a registered type gives.
package dev.lambdaurora.lambdynlights.api;

public interface DynamicLightHandler<T> {
    int getLuminance(T entity);
}
