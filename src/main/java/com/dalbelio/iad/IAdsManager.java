/*
 * GameService implements this and passes each report to the engine.
 */
package com.dalbelio.iad;

/**
 * Receives what an ad adapter reports: code 4 when a rewarded video starts, 3 with the reward
 * when it was watched.
 */
public interface IAdsManager {
    void notify(int code, String data);
}
