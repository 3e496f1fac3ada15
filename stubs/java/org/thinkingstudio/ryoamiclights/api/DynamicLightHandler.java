// Stand-in for RyoamicLights's DynamicLightHandler: the light an entity of a registered type gives.
package org.thinkingstudio.ryoamiclights.api;

public interface DynamicLightHandler<T> {
    int getLuminance(T entity);
}
