package com.flyco.b;

public interface a {
    void a();

    void b();
}
