/*
 * Exercises each IDocumentStorageService operation through the shared DocumentStorageService
 * instance, against a DmcStubServer started once on a free loopback port. start() points the
 * global ServerSetting at that server, bucket "docs" and user alice before any test runs, and
 * stop() shuts the server down after all of them. Every test shares the one server, so files left
 * by one test stay visible to later ones. Helpers upload text, read a file back by downloading it
 * into the per-test temp directory, and make repeatable random content. The segmented tests wait
 * on latches for onCompleted instead of assuming it has run when beginUpload returns.
 */
package com.drarenor.dmc.sdk;

import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.entity.BatchOperationIds;
import com.drarenor.dmc.sdk.entity.ContentsResult;
import com.drarenor.dmc.sdk.entity.DirInfo;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.entity.Query.FileInfoQuery;
import com.drarenor.dmc.sdk.entity.Query.FullTextCondition;
import com.drarenor.dmc.sdk.entity.Query.QueryResult;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.identity.UserIdentity;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.download.ISegmentDocumentDownloader;
import com.drarenor.dmc.sdk.service.impl.DocumentStorageService;
import com.drarenor.dmc.sdk.service.upload.ISegmentDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.UploadProgressEventArgs;
import dmc.DmcStubServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Every job of IDocumentStorageService, through DocumentStorageService against the DMC stand-in.
 */
class DocumentStorageServiceTest {
    private static DmcStubServer stub;
    private static final IDocumentStorageService dms = DocumentStorageService.instance();
    /**
     * The id DmcStubServer treats as the root directory; it answers this id without a stored
     * directory, so files can be copied straight to it.
     */
    private static final String ROOT = "00000000-0000-0000-0000-000000000000";

    /**
     * JUnit gives each test method its own fresh directory, so tests that download to fixed names
     * such as notes.txt or seg.bin never meet another test's file.
     */
    @TempDir
    Path tmp;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; getPort() then reports the port actually bound,
        // and the service URL must use that one.
        stub = new DmcStubServer(0);
        ServerSetting.setServiceUrl("http://127.0.0.1:" + stub.getPort());
        ServerSetting.setBucketName("docs");
        // This user is global state shared by every test; aDriveTokenAloneFindsTheFileToDownload
        // clears it for one download and must put it back.
        ServerSetting.setUser(UserIdentity.getUserIdentity("alice", "secret"));
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    /**
     * Builds the metadata for an upload; DmcStubServer files an upload under ROOT when its
     * directory id arrives null or empty.
     */
    private static FileInfo info(String name, String dirId) {
        FileInfo info = new FileInfo();
        info.setFileName(name);
        info.setDirectoryId(dirId);
        return info;
    }

    /**
     * Reads the id straight after beginUpload returns, so it depends on a whole-file upload having
     * called onCompleted by then; if it has not, the helper returns null.
     */
    private static String upload(String name, String text) {
        AtomicReference<String> id = new AtomicReference<>();
        dms.uploadDocument(text.getBytes(StandardCharsets.UTF_8), info(name, null))
                .onCompleted(e -> id.set(e.getFileId())).beginUpload();
        return id.get();
    }

    /**
     * Downloads to a name derived from the id inside tmp and returns the text decoded as UTF-8,
     * which is Files.readString's default; it too reads the file right after beginDownload
     * returns.
     */
    private String read(String fileId) throws Exception {
        Path target = tmp.resolve("read-" + fileId);
        dms.downloadDocument(fileId, target.toString()).beginDownload();
        return Files.readString(target);
    }

    /**
     * Seeding Random with the size makes the content repeatable: every call with 2,500,000 gives
     * the same bytes, so a failure can be rerun with identical data.
     */
    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    void uploadFromPathReportsTheNewIdAndStoresTheFile() throws Exception {
        Path local = tmp.resolve("report.txt");
        Files.writeString(local, "quarterly report");
        AtomicReference<UploadProgressEventArgs> done = new AtomicReference<>();
        dms.uploadDocument(local.toString(), info("report.txt", null)).onCompleted(done::set).beginUpload();

        // The size of 16 checked below is the UTF-8 length of "quarterly report": 9 + 1 + 6 bytes.
        FileInfo stored = dms.getDocumentInfo(done.get().getFileId());
        assertEquals("report.txt", stored.getFileName());
        assertEquals(16, stored.getSize());
        assertEquals("quarterly report", read(stored.getId()));
    }

    @Test
    void coverUploadReplacesTheContent() throws Exception {
        String id = upload("cover.txt", "old");
        AtomicReference<String> done = new AtomicReference<>();
        // Covering keeps the file id, so the completion must report the id of the overwritten file
        // rather than a new one.
        dms.coverUploadDocument("new content".getBytes(StandardCharsets.UTF_8), id)
                .onCompleted(e -> done.set(e.getFileId())).beginUpload();
        assertEquals(id, done.get());
        assertEquals("new content", read(id));
    }

    @Test
    void segmentedUploadReportsProgressAndCompletes() throws Exception {
        byte[] content = randomBytes(2_500_000);
        List<Double> progress = new ArrayList<>();
        AtomicReference<String> id = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        dms.getUploader(content, info("big.bin", null))
                .onProgressChanged(e -> progress.add(e.getPercentage()))
                .onCompleted(e -> {
                    id.set(e.getFileId());
                    done.countDown();
                }).beginUpload();
        // Waits for onCompleted rather than for beginUpload to return; the 20-second bound turns a
        // hang into a failure.
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // Three reports fit 1,048,576-byte segments: two full ones (2,097,152 bytes) and a last
        // one of 402,848 bytes. The final report must be exactly 1.0.
        assertEquals(3, progress.size());
        assertEquals(1.0d, progress.get(2));
        Path target = tmp.resolve("big.bin");
        dms.downloadDocument(id.get(), target.toString()).beginDownload();
        assertArrayEquals(content, Files.readAllBytes(target));
    }

    @Test
    void aPausedSegmentedUploadContinuesAtOnce() throws Exception {
        byte[] content = randomBytes(2_500_000);
        CountDownLatch paused = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> id = new AtomicReference<>();
        // The progress listener needs the uploader it is being attached to, which does not exist
        // yet while the builder chain is evaluated. It reaches the uploader through this
        // reference, which is filled in before beginUpload.
        AtomicReference<ISegmentDocumentUploader> uploader = new AtomicReference<>();
        uploader.set(dms.getUploader(content, info("paused.bin", null))
                .onProgressChanged(e -> {
                    // Only the first progress report pauses the upload; the latch then drops to 0,
                    // so later reports after continueUpload pass through.
                    if (paused.getCount() == 1) {
                        uploader.get().pauseUpload();
                        paused.countDown();
                    }
                })
                .onCompleted(e -> {
                    id.set(e.getFileId());
                    done.countDown();
                }));
        uploader.get().beginUpload();
        assertTrue(paused.await(20, TimeUnit.SECONDS));
        // Leaves the upload paused for a while, so that continueUpload acts on a stopped transfer
        // rather than racing the pause.
        Thread.sleep(500);
        uploader.get().continueUpload();
        assertTrue(done.await(20, TimeUnit.SECONDS));

        Path target = tmp.resolve("paused.bin");
        dms.downloadDocument(id.get(), target.toString()).beginDownload();
        assertArrayEquals(content, Files.readAllBytes(target));
    }

    @Test
    void coverSegmentedUploadRewritesTheFile() throws Exception {
        // The 20-byte replacement is longer than the 5 stored bytes, so the covering upload must
        // grow the file and not only overwrite its start.
        String id = upload("seg-cover.txt", "short");
        Path local = tmp.resolve("longer.txt");
        Files.writeString(local, "a longer replacement");
        CountDownLatch done = new CountDownLatch(1);
        dms.getUploader(local.toString(), id).onCompleted(e -> done.countDown()).beginUpload();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("a longer replacement", read(id));
    }

    @Test
    void downloadIntoADirectoryUsesTheStoredName() throws Exception {
        // The stored name carries a folder part; downloading into a directory must use only its
        // last part, notes.txt.
        String id = upload("in/notes.txt", "notes");
        dms.downloadDocument(id, tmp.toString()).beginDownload();
        assertEquals("notes", Files.readString(tmp.resolve("notes.txt")));
    }

    @Test
    void segmentedDownloadReportsProgress() throws Exception {
        byte[] content = randomBytes(2_200_000);
        AtomicReference<String> id = new AtomicReference<>();
        // This upload is whole and its id is read once beginUpload returns, as in upload(); only
        // the download in this test is segmented.
        dms.uploadDocument(content, info("seg.bin", null)).onCompleted(e -> id.set(e.getFileId())).beginUpload();

        List<Long> progress = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        dms.getDownloader(id.get(), tmp.toString())
                .onProgressChanged(e -> progress.add(e.getCompletedBytes()))
                .onCompleted(e -> done.countDown()).beginDownload();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // With 1,048,576-byte segments, 2,200,000 bytes report completed totals of one segment,
        // then two (2,097,152), then the whole size after a last segment of 102,848 bytes.
        assertEquals(List.of(1048576L, 2097152L, 2_200_000L), progress);
        assertArrayEquals(content, Files.readAllBytes(tmp.resolve("seg.bin")));
    }

    @Test
    void aFailedSegmentedTransferHandsItsErrorToOnCompleted() throws Exception {
        // A copy-on-write list and a count of three, because each of the three transfers below
        // reports once to onCompleted, possibly from another thread.
        List<Exception> errors = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        // the file is deleted while its segments are sent
        dms.getUploader(randomBytes(2_500_000), info("doomed.bin", null)).onProgressChanged(e -> {
            // Runs on each progress report. The first report finds the new file by name and
            // deletes it, so the next segment meets an unknown id; later reports find nothing left
            // to delete.
            for (FileInfo doomed : dms.queryFileInfoByField("fileName", "doomed.bin").getFileInfos()) {
                dms.deleteDocument(doomed.getId());
            }
        }).onCompleted(e -> {
            errors.add(e.getError());
            done.countDown();
        }).beginUpload();
        // Second failure: covering an id that never existed.
        dms.getUploader("no such file".getBytes(StandardCharsets.UTF_8), "no-such-file").onCompleted(e -> {
            errors.add(e.getError());
            done.countDown();
        }).beginUpload();
        String id = upload("gone.txt", "gone");
        // Third failure: the downloader is made while the file exists and is started only after
        // the file is deleted.
        ISegmentDocumentDownloader downloader = dms.getDownloader(id, tmp.resolve("gone.txt").toString());
        dms.deleteDocument(id);
        downloader.onCompleted(e -> {
            errors.add(e.getError());
            done.countDown();
        }).beginDownload();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Each error must be present and must name FileNotFound, the code DmcStubServer sends for
        // an unknown file id; the whole list is printed if the count is wrong.
        assertEquals(3, errors.stream().filter(e -> e != null && e.getMessage().contains("FileNotFound")).count(), errors.toString());
    }

    @Test
    void aDriveTokenAloneFindsTheFileToDownload() throws Exception {
        String id = upload("by-drive.txt", "by drive token");
        // ServerSetting is global, so the user is restored in finally even if the download fails,
        // and later tests stay signed in.
        UserIdentity user = ServerSetting.getUser();
        ServerSetting.setUser(null);
        try {
            CountDownLatch done = new CountDownLatch(1);
            // DmcStubServer accepts a request that carries any one of its user, drive or access
            // token headers, so the drive token alone must carry this download through.
            dms.getDownloader(null, id, tmp.toString(), "drive-token").onCompleted(e -> done.countDown()).beginDownload();
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            ServerSetting.setUser(user);
        }
        assertEquals("by drive token", Files.readString(tmp.resolve("by-drive.txt")));
    }

    @Test
    void identitiesWithUserNameAndPasswordSwappedDiffer() throws Exception {
        // Swapping user name and password must give a different identity, while two identities
        // built from the same pair compare equal.
        assertNotEquals(UserIdentity.getSecureUserIdentity("alice", "bob"), UserIdentity.getSecureUserIdentity("bob", "alice"));
        assertEquals(UserIdentity.getUserIdentity("alice", "secret"), UserIdentity.getUserIdentity("alice", "secret"));
    }

    @Test
    void deleteOneAndMany() {
        String one = upload("one.txt", "1");
        assertNotNull(dms.deleteDocument(one));
        // After deletion the info request is refused with OperateException, the exception these
        // tests expect for server refusals.
        assertThrows(OperateException.class, () -> dms.getDocumentInfo(one));

        BatchOperationIds batch = new BatchOperationIds();
        batch.setFileIds(List.of(upload("two.txt", "2"), upload("three.txt", "3")));
        dms.deleteManyDocument(batch);
        for (String id : batch.getFileIds()) {
            assertThrows(OperateException.class, () -> dms.getDocumentInfo(id));
        }
    }

    @Test
    void renameMoveAndCopyFiles() throws Exception {
        String dir = dms.createDirectory("target", null);
        String id = upload("draft.txt", "draft");
        dms.updateDocument(id, "final.txt");
        dms.moveDocument(id, dir);
        FileInfo moved = dms.getDocumentInfo(id);
        assertEquals("final.txt", moved.getFileName());
        assertEquals(dir, moved.getDirectoryId());

        // The copy goes to ROOT with a new id and the moved file's content. It does not land in
        // dir, which keeps the counts below.
        String copy = dms.copyDocument(id, ROOT);
        assertNotEquals(id, copy);
        assertEquals("draft", read(copy));

        BatchOperationIds batch = new BatchOperationIds();
        batch.setFileIds(List.of(upload("m1.txt", "m1"), upload("m2.txt", "m2")));
        String other = dms.createDirectory("other", null);
        dms.moveManyDocument(batch, other);
        dms.copyManyDocument(batch, dir);
        // other holds the two moved files; dir holds final.txt plus the copies of m1 and m2, three
        // files in all.
        assertEquals(2, dms.listContents(other).getFiles().size());
        assertEquals(3, dms.listContents(dir).getFiles().size());
    }

    @Test
    void aNameWithASpaceAHashAndAQuestionMarkReachesTheServerWhole() {
        String id = upload("draft.txt", "draft");
        // In a URL, '#' starts the fragment and '?' the query, so the name must be encoded for all
        // of it to come back unchanged.
        dms.updateDocument(id, "lunch memo #3?.txt");
        assertEquals("lunch memo #3?.txt", dms.getDocumentInfo(id).getFileName());
    }

    @Test
    void directoriesAreCreatedReadRenamedMovedCopiedListedAndDeleted() {
        String parent = dms.createDirectory("parent", null);
        String child = dms.createDirectory("child", null);
        dms.updateDirectory(child, "renamed");
        // child is renamed and then moved under parent, so the checks below must see both changes
        // on the same directory.
        dms.moveDirectory(child, parent);
        DirInfo info = dms.getDirectoryInfo(child);
        assertEquals("renamed", info.getName());
        assertEquals(parent, info.getParentId());

        // Copying parent copies its subtree, so the copy lists exactly one subdirectory, named
        // renamed.
        String copy = dms.copyDirectory(parent, null);
        ContentsResult copied = dms.listContents(copy);
        assertEquals(List.of("renamed"), copied.getDirectories().stream().map(DirInfo::getName).collect(Collectors.toList()));

        // Deleting parent also removes child, so child's info is refused afterwards.
        assertNotNull(dms.deleteDirectory(parent));
        assertThrows(OperateException.class, () -> dms.getDirectoryInfo(child));
    }

    @Test
    void queriesFindStoredFiles() {
        String dir = dms.createDirectory("queries", null);
        for (int i = 1; i <= 3; i++) {
            // Uploaded whole without a completion callback; the queries below rely on each upload
            // having finished when beginUpload returned.
            dms.uploadDocument(("invoice number " + i).getBytes(StandardCharsets.UTF_8), info("q-" + i + ".pdf", dir)).beginUpload();
        }
        FileInfoQuery query = new FileInfoQuery();
        query.setDirectoryId(dir);
        assertEquals(3, dms.queryFileInfoByFileInfoQuery(query).getTotal());
        assertEquals("q-2.pdf", dms.queryFileInfoByField("fileName", "q-2.pdf").getFileInfos().get(0).getFileName());

        // Page 2 of size 2 over three matches skips the first two and holds one, while total still
        // counts all three.
        QueryResult page = dms.queryFileInfoByFieldWithPage("directoryId", dir, "2", "2");
        assertEquals(3, page.getTotal());
        assertEquals(1, page.getFileInfos().size());
        // The like operator matches any name that contains q-.
        assertEquals(3, dms.queryFileInfoByOperator("fileName", "like", "q-").getTotal());
        // q-2.pdf does not parse as a number, so DmcStubServer compares the names as text.
        assertEquals(1, dms.queryFileInfoByOperatorWithPage(null, "fileName", "gt", "q-2.pdf", "1", "10").getFileInfos().size());

        FullTextCondition fullText = new FullTextCondition();
        fullText.setKeyword("number 3");
        // The keyword occurs in the content "invoice number 3", not in the file name.
        assertEquals("q-3.pdf", dms.queryFileInfoByFullText(fullText).getFileInfos().get(0).getFileName());
        assertEquals(1, dms.queryFileInfoByFullText(fullText, "access-token").getTotal());
    }

    @Test
    void tenantsDoNotSeeEachOthersFiles() throws Exception {
        AtomicReference<String> id = new AtomicReference<>();
        dms.uploadDocumentByTenant("tenant-a", "for a".getBytes(StandardCharsets.UTF_8), info("a.txt", null))
                .onCompleted(e -> id.set(e.getFileId())).beginUpload();
        assertEquals("a.txt", dms.getDocumentInfoByTenant("tenant-a", id.get()).getFileName());
        // DmcStubServer keeps a separate bucket per tenantId header, so the file exists only for
        // tenant-a; tenant-b and a request without a tenant are refused.
        assertThrows(OperateException.class, () -> dms.getDocumentInfoByTenant("tenant-b", id.get()));
        assertThrows(OperateException.class, () -> dms.getDocumentInfo(id.get()));

        Path target = tmp.resolve("a-copy.txt");
        dms.downloadDocumentByTenant("tenant-a", id.get(), target.toString()).beginDownload();
        assertEquals("for a", Files.readString(target));
        // tenant-b has no files at all, not even at the root.
        assertEquals(0, dms.listContentsByTenant("tenant-b", null).getFiles().size());
    }

    @Test
    void aRefusedRequestNamesTheErrorCode() {
        // The message must carry both the HTTP status and the code from DmcStubServer's error-code
        // header.
        OperateException e = assertThrows(OperateException.class, () -> dms.getDocumentInfo("no-such-file"));
        assertTrue(e.getMessage().contains("404") && e.getMessage().contains("FileNotFound"), e.getMessage());
    }

    @Test
    void emptyIdsAndNullContentAreRefusedBeforeAnyRequest() {
        // These are rejected by argument checks with IllegalArgumentException, unlike server
        // refusals, which surface as OperateException.
        assertThrows(IllegalArgumentException.class, () -> dms.getDocumentInfo(""));
        assertThrows(IllegalArgumentException.class, () -> dms.coverUploadDocument(new byte[1], ""));
        assertThrows(IllegalArgumentException.class, () -> dms.uploadDocument((byte[]) null, new FileInfo()));
        assertThrows(IllegalArgumentException.class, () -> dms.deleteDocument(""));
    }
}
