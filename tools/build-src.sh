#!/usr/bin/env bash
# The build's sources: src/main/java less every file named in left-out.txt (one path a line, from the
# repo root; blank lines and lines starting with # are skipped). Nothing in src/ is moved or deleted.
# usage: build-src.sh <project basedir> <build dir>
set -euo pipefail
BASE=$1; OUT=$2/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
grep -v -e '^#' -e '^[[:space:]]*$' "$BASE/left-out.txt" | sed 's#^src/main/java/##' | while IFS= read -r f; do
  rm -f "$OUT/$f"
done
