#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: links the sources named in build/sources.txt into
# target/generated-sources/app, the project's source directory (Kotlin and javac compile it).
# A line names a file or a folder (all files below it) under src/main/java; a line "-path" leaves that
# file or folder out again. Blank lines and "#" comments are skipped. build/sources.local.txt (not
# tracked, or the file that $EXTRA_SOURCES names), where present, adds lines: a developer tries a
# larger list with it; $SOURCES names a list to use instead of build/sources.txt.
set -euo pipefail
B=$1; T=$2; SRC=$B/src/main/java; OUT=$T/generated-sources/app
rm -rf "$OUT"; mkdir -p "$OUT"
inc=(); exc=()
while read -r l; do
  l=${l%%#*}; l=${l%"${l##*[![:space:]]}"}; [ -n "$l" ] || continue
  if [[ $l == -* ]]; then exc+=("${l#-}"); else inc+=("$l"); fi
done < <(cat "${SOURCES:-$B/build/sources.txt}" "${EXTRA_SOURCES:-$B/build/sources.local.txt}" 2>/dev/null)
for i in "${inc[@]}"; do
  (cd "$SRC" && find "./${i%/}" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
    f=${f#./}; skip=
    for e in "${exc[@]}"; do [[ $f == "${e%/}" || $f == "${e%/}"/* ]] && skip=1; done
    [ -n "$skip" ] && continue
    mkdir -p "$OUT/$(dirname "$f")"; ln -sf "$SRC/$f" "$OUT/$f"
  done
done
echo "select-sources: $(find "$OUT" -type l | wc -l) source files"
