package com.bumptech.glide.load.data;

public interface d {
    void c(Exception e);

    void f(Object data);
}
