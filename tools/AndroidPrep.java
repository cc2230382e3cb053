// AndroidPrep: the Android steps Maven can't do, run before compile by exec-maven-plugin (generate-sources):
//  1. unpack every AAR; copy its classes.jar (and libs/*.jar) into target/classes (target/test-classes for test-only AARs)
//  2. copy app and library res into target/android/res, made readable for aapt v1 and the API-29 framework-res.apk:
//     drop dirs qualified -vNN with NN > maxApi; inline <macro> values; write <aapt:attr> inline XML out to files;
//     <id name=.../> -> <item type="id" .../>; no format on android: attrs in styleables; "30%" dimens get format=fraction;
//     forward @id/ references -> @+id/
//  3. build a small "android" stub package with the public framework attrs newer than framework-res.apk (ids from the
//     android-all jar), so styleables that name e.g. android:lStar link with their real ids
//  4. aapt package -> target/android/resources.ap_, R.java for the app and every library package whose R the library
//     bytecode uses (--extra-packages: same ids as the apk), compiled into target/classes
//  5. target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
// Usage: java tools/AndroidPrep.java basedir=... [frameworkRes=...] [androidAll=...] [aapt=aapt] [maxApi=29]
//        [manifest=src/main/AndroidManifest.xml] [res=src/main/res] [assets=src/main/assets] [javaSrc=src/main/java]
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidPrep {
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final Pattern V_QUALIFIER = Pattern.compile("-v(\\d+)$");
    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>|<macro\\s+name=\"([^\"]+)\"\\s*/>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile(
            "<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")\\s*/>");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern R_CLASS_NAME = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*(?:/[A-Za-z_][A-Za-z0-9_]*)*)/R\\$[a-z]+");
    static final Pattern PACKAGE_ATTR = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
    static final Pattern R_FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;");

    static final Map<String, String> opt = new HashMap<>();
    static final Set<String> referencedR = new TreeSet<>();      // packages whose R classes the AAR bytecode names
    static final Map<String, Integer> downgraded = new TreeMap<>();
    static final List<String> droppedDirs = new ArrayList<>();
    static final Set<Path> written = new HashSet<>();            // files this tool put into target/classes, target/test-classes
    static int macroRefs, inlineXml, idTags, attrFormats, fractionDimens;

    static String opt(String key, String def) { return opt.getOrDefault(key, def); }

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        for (String a : args) { int i = a.indexOf('='); if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1)); }
        Path base = Paths.get(opt("basedir", ".")).toAbsolutePath();
        Path target = base.resolve("target"), work = target.resolve("android");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path manifest = base.resolve(opt("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(opt("res", "src/main/res"));
        Path appAssets = base.resolve(opt("assets", "src/main/assets"));
        Path appJava = base.resolve(opt("javaSrc", "src/main/java"));
        Path frameworkRes = Paths.get(opt("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = opt("aapt", "aapt");
        int maxApi = Integer.parseInt(opt("maxApi", "29"));   // API level of frameworkRes
        List<Path> mainAars = readPathList(work.resolve("aars-main.txt"));
        List<Path> allAars = readPathList(work.resolve("aars-test.txt"));
        List<Path> testOnly = allAars.stream().filter(p -> !mainAars.contains(p)).collect(Collectors.toList());
        if (!Files.isRegularFile(frameworkRes)) fail(frameworkRes + " missing: apt-get install -y aapt android-framework-res");
        String appPackage = packageOf(Files.readString(manifest));
        if (appPackage == null) fail("no package=\"...\" in " + manifest);
        for (String d : List.of("aar", "res", "gen", "assets")) deleteTree(work.resolve(d));
        Files.createDirectories(work);

        // 1. unpack AARs; their classes go where the compilers and Surefire look
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        int n = 0;
        for (Path aar : allAars) {
            Path dir = work.resolve("aar").resolve(String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
            unpackAar(aar, dir);
            unpacked.put(aar, dir);
            try (DirectoryStream<Path> jars = Files.newDirectoryStream(dir, "*.jar")) {
                for (Path jar : jars) mergeJar(jar, testOnly.contains(aar) ? testClasses : classes, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            }
        }

        // 2. resources: the app's first (first -S wins in aapt v1), then the libraries in Maven's order
        List<Path> libRes = new ArrayList<>();
        for (Path aar : mainAars) { Path r = unpacked.get(aar).resolve("res"); if (hasFiles(r)) libRes.add(r); }
        Map<String, String> macros = new HashMap<>();
        for (Path r : libRes) collectMacros(r, macros);
        if (hasFiles(appRes)) collectMacros(appRes, macros);
        List<Path> resDirs = new ArrayList<>();
        if (hasFiles(appRes)) { Path d = work.resolve("res/app"); copyRes(appRes, d, maxApi, macros, "app"); resDirs.add(d); }
        for (Path r : libRes) {
            Path d = work.resolve("res").resolve(r.getParent().getFileName());
            copyRes(r, d, maxApi, macros, r.getParent().getFileName().toString().substring(4)); resDirs.add(d);
        }
        Path assets = work.resolve("assets");
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);
        for (Path aar : mainAars) { Path a = unpacked.get(aar).resolve("assets"); if (Files.isDirectory(a)) copyTree(a, assets); }

        // 3. framework attrs newer than framework-res.apk, as a second "android" package
        Path stubApk = work.resolve("android-stub.apk");
        int stubAttrs = buildStub(aapt, frameworkRes, work, stubApk);

        // 4. link, R classes
        Set<String> libPackages = new TreeSet<>(referencedR);
        libPackages.remove("android");
        libPackages.remove(appPackage);
        Path gen = work.resolve("gen"), apk = work.resolve("resources.ap_");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-I", stubApk.toString(), "-J", gen.toString(), "-F", apk.toString()));
        if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        if (hasFiles(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        run(cmd, work.resolve("aapt.log"));

        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(gen)) { rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        Path generatedAppR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        Path handWrittenR = appJava.resolve(appPackage.replace('.', '/')).resolve("R.java");
        if (Files.exists(handWrittenR)) {   // the app keeps its own R.java: it must carry the ids aapt assigned (pin them in res/values/public.xml)
            checkSameIds(handWrittenR, generatedAppR);
            rFiles.remove(generatedAppR);
        }
        for (Path r : rFiles) Files.writeString(r, Files.readString(r).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\\n\\s*\\n", "\n"));
        compileJava(rFiles, classes);
        for (Path r : rFiles) {
            Path pkgDir = classes.resolve(gen.relativize(r.getParent()));
            try (DirectoryStream<Path> s = Files.newDirectoryStream(pkgDir, "R*.class")) {
                for (Path c : s) if (c.getFileName().toString().matches("R(\\$\\w+)?\\.class")) written.add(c);
            }
        }

        // 5. Robolectric reads these keys from /com/android/tools/test_config.properties on the test class path
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPackage + "\n");
        written.add(props);
        removeStale(work.resolve("written.txt"));

        System.out.printf("AndroidPrep: %d AARs (%d test-only), %d res dirs, R for %d packages, %d stub attrs, %d ms%n",
                allAars.size(), testOnly.size(), resDirs.size(), rFiles.size(), stubAttrs, System.currentTimeMillis() - t0);
        System.out.printf("AndroidPrep: res fixes: dropped %s; %d @macro refs inlined; %d <aapt:attr> written out; %d <id> tags; "
                + "%d android: attr formats; %d fraction dimens%n", droppedDirs, macroRefs, inlineXml, idTags, attrFormats, fractionDimens);
        if (!downgraded.isEmpty()) System.out.println("AndroidPrep: class files without stack maps marked version 50: " + downgraded);
    }

    // ---------------------------------------------------------------- AARs and classes
    static void unpackAar(Path aar, Path dir) throws IOException {
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String name = e.getName();
                if (e.isDirectory() || name.contains("..")) continue;
                boolean want = name.equals("classes.jar") || name.equals("AndroidManifest.xml")
                        || (name.startsWith("libs/") && name.endsWith(".jar")) || name.startsWith("res/") || name.startsWith("assets/");
                if (!want) continue;
                Path out = dir.resolve(name.startsWith("libs/") ? "libs-" + name.substring(5).replace('/', '-') : name);
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }

    /** Copies a jar's entries into a classes dir. Kotlin module files get unique names; service files are appended. */
    static void mergeJar(Path jar, Path outDir, String owner) throws IOException {
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String name = e.getName();
                if (e.isDirectory() || name.contains("..") || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                        || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module"))
                    name = "META-INF/" + owner + "_" + name.substring(9).replace('/', '_');
                Path out = outDir.resolve(name);
                byte[] data;
                try (InputStream in = z.getInputStream(e)) { data = in.readAllBytes(); }
                if (name.endsWith(".class") && scanClass(data)) { data[7] = 50; downgraded.merge(owner, 1, Integer::sum); }
                Files.createDirectories(out.getParent());
                if (name.startsWith("META-INF/services/") && written.contains(out)) {
                    String old = Files.readString(out), add = new String(data, StandardCharsets.UTF_8);
                    if (!old.contains(add.trim())) Files.writeString(out, old + "\n" + add);
                } else if (!Files.exists(out) || Files.size(out) != data.length || !Arrays.equals(Files.readAllBytes(out), data)) {
                    Files.write(out, data);
                }
                written.add(out);
            }
        }
    }

    /**
     * Reads a class file's constant pool. Adds the packages of the R classes it names (pkg/R$type) to referencedR, and
     * returns true for Java 7 bytecode (major 51) with no StackMapTable and no invokedynamic, as some obfuscated SDKs
     * ship it (the WeChat SDK): HotSpot rejects it with VerifyError, ART doesn't. As major 50 the JVM verifies it the old way.
     */
    static boolean scanClass(byte[] c) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
            if (in.readInt() != 0xCAFEBABE) return false;
            in.readUnsignedShort();
            int major = in.readUnsignedShort(), count = in.readUnsignedShort();
            boolean stackMap = false, indy = false;
            for (int i = 1; i < count; i++) {
                switch (in.readUnsignedByte()) {
                    case 1: {
                        String u = in.readUTF();
                        if (u.equals("StackMapTable")) stackMap = true;
                        else if (u.contains("/R$")) { Matcher m = R_CLASS_NAME.matcher(u); if (m.matches()) referencedR.add(m.group(1).replace('/', '.')); }
                        break;
                    }
                    case 3: case 4: case 9: case 10: case 11: case 12: in.skipBytes(4); break;
                    case 17: case 18: indy = true; in.skipBytes(4); break;
                    case 5: case 6: in.skipBytes(8); i++; break;
                    case 7: case 8: case 19: case 20: in.skipBytes(2); break;
                    case 16: indy = true; in.skipBytes(2); break;
                    case 15: indy = true; in.skipBytes(3); break;
                    default: return false;
                }
            }
            return major == 51 && !stackMap && !indy;
        } catch (IOException e) {
            return false;   // not a class file this understands: leave it as it is
        }
    }

    /** Deletes what an earlier run wrote into the class dirs and this run did not (e.g. after a library update). */
    static void removeStale(Path list) throws IOException {
        if (Files.exists(list))
            for (String line : Files.readAllLines(list)) { Path p = Paths.get(line); if (!written.contains(p)) Files.deleteIfExists(p); }
        Files.write(list, written.stream().map(Path::toString).sorted().collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- resources
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path d : dirs) try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
                for (Path f : files) {
                    String s = Files.readString(f);
                    if (!s.contains("<macro")) continue;
                    Matcher m = MACRO_DEF.matcher(s);
                    while (m.find()) macros.putIfAbsent(m.group(1) != null ? m.group(1) : m.group(3), m.group(2) != null ? m.group(2).trim() : "");
                }
            }
        }
    }

    static void copyRes(Path src, Path dst, int maxApi, Map<String, String> macros, String owner) throws Exception {
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(src)) {
            for (Path d : dirs) {
                if (!Files.isDirectory(d)) continue;
                String dirName = d.getFileName().toString(), type = dirName.split("-")[0];
                Matcher v = V_QUALIFIER.matcher(dirName);
                if (v.find() && Integer.parseInt(v.group(1)) > maxApi) { droppedDirs.add(owner + ":" + dirName); continue; }
                Path out = dst.resolve(dirName);
                Files.createDirectories(out);
                try (DirectoryStream<Path> files = Files.newDirectoryStream(d)) {
                    for (Path f : files) {
                        Path o = out.resolve(f.getFileName());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING); continue; }
                        String s = fixXml(Files.readString(f), type, macros);
                        Files.writeString(o, s);
                        if (s.contains(AAPT_NS)) extractInlineXml(o, type);
                    }
                }
            }
        }
    }

    static String fixXml(String s, String type, Map<String, String> macros) {
        for (int depth = 0; depth < 10 && s.contains("@macro/"); depth++) {   // macros may name macros
            Matcher m = MACRO_REF.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String value = macros.get(m.group(1));
                if (value == null) fail("undefined macro @macro/" + m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
                macroRefs++;
            }
            s = m.appendTail(sb).toString();
        }
        if (type.equals("values")) {
            if (s.contains("<macro")) s = MACRO_DEF.matcher(s).replaceAll("");
            s = replaceAll(ID_TAG, s, m -> { idTags++; return "<item type=\"id\" name=\"" + m.group(1) + "\"/>"; });
            s = replaceAll(ANDROID_ATTR_WITH_FORMAT, s, m -> { attrFormats++; return "<attr name=\"" + (m.group(1) != null ? m.group(1) : m.group(2)) + "\"/>"; });
            s = replaceAll(FRACTION_DIMEN, s, m -> { fractionDimens++; return "<item name=\"" + m.group(1) + "\" type=\"dimen\" format=\"fraction\">" + m.group(2) + "</item>"; });
        } else if (s.contains("=\"@id/")) {
            s = s.replace("=\"@id/", "=\"@+id/");
        }
        return s;
    }

    static String replaceAll(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        return m.appendTail(sb).toString();
    }

    /** <aapt:attr name="android:drawable"><vector .../></aapt:attr> -> a file of its own, referenced from the parent (as aapt2 does). */
    static void extractInlineXml(Path file, String type) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(file.toFile());
        Element root = doc.getDocumentElement();
        String baseName = file.getFileName().toString().replaceAll("\\.xml$", "");
        for (int n = 0; ; ) {
            NodeList all = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            Element inner = null;
            for (int i = 0; i < all.getLength() && inner == null; i++)
                if (((Element) all.item(i)).getElementsByTagNameNS(AAPT_NS, "attr").getLength() == 0) inner = (Element) all.item(i);
            if (inner == null) break;
            Element child = null;
            for (Node c = inner.getFirstChild(); c != null && child == null; c = c.getNextSibling()) if (c instanceof Element) child = (Element) c;
            Element parent = (Element) inner.getParentNode();
            String attrName = inner.getAttribute("name");
            parent.removeChild(inner);
            if (child == null) continue;
            String newName = baseName + "_aapt" + n++;
            Document nd = f.newDocumentBuilder().newDocument();
            Element nr = (Element) nd.importNode(child, true);
            nd.appendChild(nr);
            NamedNodeMap rootAttrs = root.getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr a = (Attr) rootAttrs.item(i);
                if (a.getName().startsWith("xmlns") && !AAPT_NS.equals(a.getValue()) && !nr.hasAttribute(a.getName()))
                    nr.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
            }
            writeXml(nd, file.resolveSibling(newName + ".xml"));
            int colon = attrName.indexOf(':');
            String ns = colon > 0 ? parent.lookupNamespaceURI(attrName.substring(0, colon)) : null;
            if (ns != null) parent.setAttributeNS(ns, attrName, "@" + type + "/" + newName);
            else parent.setAttribute(attrName, "@" + type + "/" + newName);
            inlineXml++;
        }
        if (root.hasAttribute("xmlns:aapt")) root.removeAttribute("xmlns:aapt");
        writeXml(doc, file);
    }

    static void writeXml(Document doc, Path out) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    // ---------------------------------------------------------------- android stub
    /** Public attrs of android.R.attr in the android-all jar (androidAll=) that framework-res.apk lacks, as package "android". */
    static int buildStub(String aapt, Path frameworkRes, Path work, Path stubApk) throws Exception {
        Set<String> have = new HashSet<>();
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) { Matcher m = spec.matcher(line); if (m.find()) have.add(m.group(1)); }
        }
        if (p.waitFor() != 0 || have.isEmpty()) fail("aapt dump resources " + frameworkRes + " failed");
        Map<String, Integer> extra = new TreeMap<>();
        String androidAll = opt("androidAll", "");
        if (!androidAll.isEmpty()) {
            if (!Files.exists(Paths.get(androidAll))) fail(androidAll + " missing");
            try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
                for (java.lang.reflect.Field fld : Class.forName("android.R$attr", false, cl).getFields()) {
                    // only ids of the attr type 0x0101xxxx: a few flagged attrs of newer SDKs have other type ids
                    if (fld.getType() == int.class && !have.contains(fld.getName()) && (fld.getInt(null) >>> 16) == 0x0101)
                        extra.put(fld.getName(), fld.getInt(null));
                }
            }
        }
        Path stub = work.resolve("android-stub");
        deleteTree(stub);
        Files.createDirectories(stub.resolve("res/values"));
        Files.writeString(stub.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder sb = new StringBuilder("<resources>\n");
        extra.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(e -> sb.append(String.format(
                "  <attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", e.getKey(), e.getKey(), e.getValue())));
        if (extra.isEmpty()) sb.append("  <attr name=\"androidPrepPlaceholder\"/>\n");
        Files.writeString(stub.resolve("res/values/attrs.xml"), sb.append("</resources>\n").toString());
        run(List.of(aapt, "package", "-f", "-x", "-M", stub.resolve("AndroidManifest.xml").toString(),
                "-S", stub.resolve("res").toString(), "-F", stubApk.toString()), work.resolve("aapt-stub.log"));
        return extra.size();
    }

    // ---------------------------------------------------------------- R
    static Map<String, Long> readR(Path rJava) throws IOException {
        Map<String, Long> out = new LinkedHashMap<>();
        String cls = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("^\\s*public\\s+static\\s+(?:final\\s+)?class\\s+(\\w+)").matcher(line);
            if (c.find() && !c.group(1).equals("R")) cls = c.group(1);
            Matcher m = R_FIELD.matcher(line);
            if (m.find() && cls != null) out.put(cls + "." + m.group(1), Long.decode(m.group(2)) & 0xffffffffL);
        }
        return out;
    }

    /** Fails if a hand-written R.java has ids other than those aapt assigned (resources not yet written are skipped). */
    static void checkSameIds(Path handWritten, Path generated) throws IOException {
        Map<String, Long> want = readR(handWritten), got = readR(generated);
        List<String> bad = new ArrayList<>();
        want.forEach((k, v) -> {
            Long g = got.get(k);
            if (g != null && !v.equals(g)) bad.add(String.format("%s = 0x%08x, aapt: %s", k, v, g == null ? "no such resource" : String.format("0x%08x", g)));
        });
        if (!bad.isEmpty()) fail(bad.size() + " of " + want.size() + " ids in " + handWritten + " differ from the linked resources:\n  "
                + String.join("\n  ", bad.subList(0, Math.min(20, bad.size()))));
    }

    // ---------------------------------------------------------------- helpers
    static void compileJava(List<Path> files, Path outDir) throws IOException {
        if (files.isEmpty()) return;
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) fail("no Java compiler: run Maven with a JDK");
        Files.createDirectories(outDir);
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            List<String> options = List.of("-d", outDir.toString(), "-encoding", "UTF-8", "-proc:none", "-nowarn", "-Xlint:none", "--release", "17");
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromPaths(files)).call()) fail("compiling R classes failed");
        }
    }

    static String packageOf(String manifestXml) { Matcher m = PACKAGE_ATTR.matcher(manifestXml); return m.find() ? m.group(1) : null; }

    static List<Path> readPathList(Path f) throws IOException {
        if (!Files.exists(f)) fail(f + " missing (maven-dependency-plugin build-classpath writes it)");
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator)).filter(s -> !s.isBlank())
                .map(s -> Paths.get(s.trim())).collect(Collectors.toList());
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void copyTree(Path src, Path dst) throws IOException {   // first copy of a file wins
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path o = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(o);
                else if (!Files.exists(o)) Files.copy(p, o);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(List<String> cmd, Path log) throws Exception {
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            String out = Files.readString(log);
            fail(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + rc + "), " + log + ":\n" + (out.length() > 4000 ? "..." + out.substring(out.length() - 4000) : out));
        }
    }

    static void fail(String msg) { System.err.println("AndroidPrep: " + msg); System.exit(1); }
}
