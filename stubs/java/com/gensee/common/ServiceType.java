// Stand-in for the Gensee SDK's ServiceType: the kind of site a room lives on.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
