#!/bin/sh
# Maven puts no AAR on a class path: this unpacks the AARs that the build copied into target/,
# puts their classes beside the app's (the androidx.test ones beside the tests'), and makes R
# and target/resources.ap_ from the app's and the AARs' resources with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=""
pkgs=""
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    case "$aar" in
        $t/aar-test/*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    if [ -f "$d/classes.jar" ]; then
        unzip -qqo "$d/classes.jar" -d $out
    fi
    if [ "$out" = $t/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
