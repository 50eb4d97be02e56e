#!/usr/bin/env bash
# Builds the stand-in of the native library libcalbevo (see calbevo.c) into the folder $1.
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$here"/*.c -o "$out/libcalbevo.so" -lm
echo "native-stub: $out/libcalbevo.so"
