#!/bin/sh
# Builds stubs/native/build/libspeex_sh.so, the JNI library the song-ID SDK loads
# (System.loadLibrary("speex_sh")), from speex_jni.c over Debian's libspeex and libspeexdsp.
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
echo "built $(pwd)/build/libspeex_sh.so"
