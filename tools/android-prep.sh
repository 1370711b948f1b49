#!/usr/bin/env bash
# Build step (maven-antrun-plugin's exec, generate-sources):
#  1. unzips each AAR that Maven resolved, puts its classes on the class path (target/classes, test AARs in
#     target/test-classes) and rewrites the two res forms that Debian's aapt (API 29) rejects;
#  2. runs aapt: R.java for the app, its module packages and the AAR packages that read an R, and the resources APK
#     that Robolectric loads.
set -euo pipefail
target=$1; base=$2
cd "$base"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"

unpack() { # $1 list file, $2 class dir
    local list=$1 classes=$2 a d
    [ -s "$list" ] || return 0
    for a in $(tr ':' '\n' < "$list"); do
        d=$target/aar/$(dirname "${a#*/repository/}" | tr / .)
        if [ ! -d "$d" ]; then
            unzip -q -o "$a" -d "$d"
            if [ -d "$d/res" ]; then
                grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
                grep -rlE '<attr [^>]*name="android:' "$d/res" | xargs -r sed -i -E 's#(<attr [^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g; s#(<attr )format="[^"]*"[[:space:]]+(name="android:)#\1\2#g' || true
            fi
        fi
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes"
        if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$classes"; done; fi
    done
}
sum=$(cat "$target/aars.txt" "$target/aars-test.txt" 2>/dev/null | md5sum | cut -d' ' -f1)
if [ "$(cat "$target/classes/.aars" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$target/classes" "$target/test-classes"
    mkdir -p "$target/classes" "$target/test-classes"
    unpack "$target/aars.txt" "$target/classes"
    unpack "$target/aars-test.txt" "$target/test-classes"
    echo "$sum" > "$target/classes/.aars"
fi

# 2. aapt
res=(-S "$base/src/main/res")
pkgs="com.dx.fmdd:com.dx.carmany.module.bbs:com.dx.carmany.module.chat:com.dx.carmany.module.common:com.dx.carmany.module.share.umeng:com.dx.carmany.module_livesdk_tencent"
for d in "$target"/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    [ -f "$d/classes.jar" ] || continue
    p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] || continue
    if unzip -p "$d/classes.jar" | grep -acF "${p//.//}/R\$" >/dev/null; then pkgs="$pkgs:$p"; fi
done
rm -rf "$target/generated-sources/aapt"; mkdir -p "$target/generated-sources/aapt"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" "${assets[@]}" --extra-packages "$pkgs" \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
