#!/usr/bin/env python3
"""Android resource step of the Maven build (Maven has no Android plugin here).

Unpacks the AARs that the dependency plugin copied to target/aars (classes into
target/classes, test AARs into target/test-classes), rewrites a copy of their
res/ into what Debian's aapt v1 can link, links the app's res/ with them into
target/app.ap_ and R.java, writes one R per library package extending the app's
R, and writes the test_config.properties through which Robolectric finds them.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
APP_PKG = "com.dorbetor.minifigscan"
aars = os.path.join(target, "aars")
work = os.path.join(target, "aar-res")
gen = os.path.join(target, "staged-src")
shutil.rmtree(work, ignore_errors=True)

ANDROID_NS = "http://schemas.android.com/apk/res/android"
# android:lStar (API 31) is unknown to Debian's framework-res (API 29): it is dropped from the styleables
# before linking and put back into R afterwards, with its id in the framework that Robolectric runs.
LSTAR = 16844359
lstar_styleables = set()


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(target, "tmp.jar")
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                            j.extract(entry, dest)
                os.remove(jar)


def inline_macros(text, macros):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    return re.sub(r'([">])@macro/(\w+)([<"])', lambda m: m.group(1) + macros[m.group(2)] + m.group(3), text)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    # items naming framework attributes or colours newer than API 29 are dropped
    text = re.sub(r'\s*<item name="android:(lStar|\w*[Ss]plash\w*|fontVariationSettings)"[^>]*>[^<]*</item>', "", text)
    for styleable in re.findall(r'<declare-styleable name="(\w+)">(?:(?!</declare-styleable>).)*<attr name="android:lStar"', text, re.S):
        lstar_styleables.add(styleable.replace(".", "_"))
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*<item name="[^"]+"[^>]*>@android:color/system_\w+</item>', "", text)
    text = re.sub(r'\s*<color name="[^"]+">@android:color/system_\w+</color>', "", text)
    return text


def rewrite_other(text):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return text


def copy_res(aar, name):
    with zipfile.ZipFile(aar) as z:
        entries = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        pkg = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        if not entries:
            return pkg, None
        root = os.path.join(work, name)
        macros = {}
        for n in entries:
            if n.startswith("res/values") and n.endswith(".xml"):
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode("utf-8")))
        for n in entries:
            folder = n.split("/")[1]
            qualifiers = folder.split("-")[1:]
            if any(re.fullmatch(r"v(3[0-9]|[4-9][0-9])", q) for q in qualifiers):
                continue  # resources for API 30+ need a newer framework than aapt's
            data = z.read(n)
            if n.endswith(".xml"):
                text = inline_macros(data.decode("utf-8"), macros)
                text = rewrite_values(text) if folder.startswith("values") else rewrite_other(text)
                if "@android:color/system_" in text or "?android:attr/lStar" in text:
                    continue
                data = text.encode("utf-8")
            out = os.path.join(root, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        return pkg, os.path.join(root, "res")


packages, res_dirs = [], []
for kind, dest in (("main", os.path.join(target, "classes")), ("test", os.path.join(target, "test-classes"))):
    folder = os.path.join(aars, kind)
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        path = os.path.join(folder, aar)
        unpack_classes(path, dest)
        if kind == "main":
            pkg, res = copy_res(path, aar[:-4])
            packages.append(pkg)
            if res:
                res_dirs.append(res)

apk = os.path.join(target, "app.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
       "-I", framework, "-J", gen, "-F", apk, "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
assets = os.path.join(base, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

r_java = os.path.join(gen, *APP_PKG.split("."), "R.java")
text = open(r_java).read().replace("public static final class", "public static class")
for styleable in sorted(lstar_styleables):
    match = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
    old = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", match.group(1))]
    new = sorted(old + [LSTAR])
    text = text.replace(match.group(0), "public static final int[] %s = {\n            %s\n        };" % (
        styleable, ", ".join("0x%08x" % v for v in new)))
    text = re.sub(r"(public static final int %s_\w+ = )(\d+);" % styleable,
                  lambda m: "%s%d;" % (m.group(1), new.index(old[int(m.group(2))])), text)
    text = text.replace(match.group(0)[:0] + "public static final int %s_" % styleable,
                        "public static final int %s_android_lStar = %d;\n        public static final int %s_" % (
                            styleable, new.index(LSTAR), styleable), 1)
open(r_java, "w").write(text)
nested = re.findall(r"public static class (\w+) \{", text)
for pkg in sorted(set(packages) - {APP_PKG}):
    body = "".join("    public static class %s extends %s.R.%s {}\n" % (n, APP_PKG, n) for n in nested)
    out = os.path.join(gen, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_custom_package=%s\n" % APP_PKG)
