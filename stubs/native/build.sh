#!/bin/sh
# Builds stubs/native/build/libspeex_sh.so, the JNI library the song-ID SDK loads
# (System.loadLibrary("speex_sh")), from speex_jni.c over Debian's libspeex and libspeexdsp, and the same again as
# libspeex_server.so for the server stand-in's decoder (a library loads into one class loader only).
# Needs: gcc, libspeex-dev, libspeexdsp-dev and a JDK (JAVA_HOME, else found from javac).
set -e
cd "$(dirname "$0")"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p build
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o build/libspeex_sh.so speex_jni.c -lspeex -lspeexdsp
cp build/libspeex_sh.so build/libspeex_server.so
echo "built $(pwd)/build/libspeex_sh.so and libspeex_server.so"
