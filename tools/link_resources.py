"""Links the app's resources with the libraries' ones through Debian's aapt (v1) for Robolectric.

Run by Maven (generate-sources) as: python3 tools/link_resources.py TARGET_DIR FRAMEWORK_RES_APK
- unpacks each AAR that Maven lists (target/aars-main.txt, target/aars-test.txt), copies its classes
  into target/classes (test-only ones into target/test-classes);
- rewrites the aapt2-only forms in the libraries' res that aapt v1 rejects (copies, see shared notes);
- runs aapt: the app's res first, then the libraries' (overlays), assets packed into the resource apk;
- writes the app's R (from aapt) and each library's R (its R.txt, with the linked ids);
- writes com/android/tools/test_config.properties, which Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
FRAMEWORK = sys.argv[2]
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
AARS = os.path.join(TARGET, 'aars')
GEN = os.path.join(TARGET, 'generated-sources/r')


def aar_list(name):
    path = os.path.join(TARGET, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AARS, name)
    stamp = os.path.join(out, '.done')
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        sanitize(os.path.join(out, 'res'))
        open(stamp, 'w').close()
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('.class') and not entry.startswith('META-INF'):
                        z.extract(entry, classes_dir)
    return out


ID_REF = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')


def sanitize(res):
    """Rewrites the forms aapt v1 rejects; declares every id the library names in one values file."""
    if not os.path.isdir(res):
        return
    ids = set()
    declared = set()
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = text
            ids.update(ID_REF.findall(text))
            if folder.startswith('values'):
                declared.update(re.findall(r'<id name="([^"]+)"', text))
                declared.update(re.findall(r'<item (?=[^>]*type="id")[^>]*name="([^"]+)"', text))
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                             r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
                new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, new, flags=re.S)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    if ids:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'zz_declared_ids.xml'), 'w') as out:
            out.write('<resources>\n')
            for i in sorted(ids - declared):
                out.write('  <item type="id" name="%s"/>\n' % i)
            out.write('</resources>\n')


def styleable(match):
    """Drops a repeated attr and the format of an android: attr inside one declare-styleable."""
    seen = set()
    lines = []
    for line in re.split(r'(?=<attr )', match.group(0)):
        m = re.match(r'<attr [^>]*?name="([^"]+)"', line)
        if m:
            if m.group(1) in seen:
                line = re.sub(r'^<attr [^>]*?/>|^<attr .*?</attr>', '', line, flags=re.S)
            else:
                seen.add(m.group(1))
                if m.group(1).startswith('android:'):
                    line = re.sub(r'^(<attr [^>]*?)\s*format="[^"]*"', r'\1', line, count=1)
        lines.append(line)
    return ''.join(lines)


def package_of(aar_dir):
    text = open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def parse_rtxt(path):
    values = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            values[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return values


def write_r(package, entries, linked):
    by_type = {}
    for (rtype, name) in entries:
        if (rtype, name) in linked:
            by_type.setdefault(rtype, []).append((name, linked[(rtype, name)]))
    folder = os.path.join(GEN, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for rtype in sorted(by_type):
            out.write('  public static final class %s {\n' % rtype)
            for name, (jtype, value) in sorted(by_type[rtype]):
                if jtype == 'int[]':
                    value = value.replace('{', 'new int[]{')
                out.write('    public static %s %s = %s;\n' % (jtype, name, value))
            out.write('  }\n')
        out.write('}\n')


def main():
    os.makedirs(AARS, exist_ok=True)
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    main_aars = aar_list('aars-main.txt')
    libs = [unpack(a, classes) for a in main_aars]
    for a in aar_list('aars-test.txt'):
        if a not in main_aars:
            unpack(a, test_classes)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    symbols = os.path.join(TARGET, 'r-symbols')
    os.makedirs(symbols, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '30',
           '-M', MANIFEST, '-I', FRAMEWORK, '-F', apk, '-J', GEN, '--output-text-symbols', symbols,
           '-S', APP_RES]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    linked = parse_rtxt(os.path.join(symbols, 'R.txt'))
    lib_entries = {}
    for lib in libs:
        rtxt = os.path.join(lib, 'R.txt')
        if os.path.exists(rtxt):
            lib_entries.setdefault(package_of(lib), set()).update(parse_rtxt(rtxt).keys())
    for package, entries in lib_entries.items():
        write_r(package, entries, linked)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as out:
        out.write('android_resource_apk=%s\n' % apk)
        out.write('android_merged_manifest=%s\n' % MANIFEST)
        out.write('android_custom_package=com.elsavex.ybkj10\n')


if __name__ == '__main__':
    main()
