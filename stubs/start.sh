#!/usr/bin/env bash
# The start command (see README): builds the app, then runs stubs/driver/PhoneDriver, which starts the
# stub servers on 127.0.0.1 and the app under Robolectric from its launcher activity, printing what each
# screen shows. usage: stubs/start.sh [steps file] [-Dsetting=value ...]   (the backend replacement's settings, see
# README; screenshots go to target/screens where they can be drawn)
set -euo pipefail
cd "$(dirname "$0")/.."
steps=${1:+$(realpath "$1")}
graphics=()
# native graphics (for screenshots) ships for x86_64 only
case "$(uname -m)" in x86_64|amd64) graphics=(-Drobolectric.graphicsMode=NATIVE -Dscreenshots="$PWD/target/screens") ;; esac
mvn -B -ntp test -Dtest=PhoneDriver -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="${steps:-}" "${graphics[@]}" "${@:2}" \
  | sed -n '/^== \|^> \|^   \|^??\|ERROR\|FAIL\|Exception/p'
